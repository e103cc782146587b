/*
 * Takes a response string and ignores it, returning Unit with no side effects.
 */
package com.symerel.messages.remote.internal

object ChatbotScenarioProgressAck : (String) -> Unit {
    override fun invoke(response: String) {
    }
}
