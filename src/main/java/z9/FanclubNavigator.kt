package z9

/**
 * Shows the fan club tab that a page's address belongs to.
 */
interface FanclubNavigator {
    fun selectTab(tag: String?)
}
