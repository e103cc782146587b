/*
 * Decides whether one chatbot answer applies to a user's input and, if so, supplies its reply
 * messages together with the next scenario ID through reply. evaluate requires the text to equal
 * one of the input strings exactly, and then requires the subscriptionCondition to hold for the
 * user's groups. The condition checks rely on purchased to find which of those groups count as
 * bought.
 */
package com.symerel.messages.app.chatbot

import com.symerel.messages.app.db.dto.GroupInfo

data class ChatbotAnswer(
    val input: List<String>,
    val subscriptionCondition: List<String>,
    val replyMessages: List<ChatbotMessage>,
    val nextID: Int?) {

    val reply: Pair<List<ChatbotMessage>, Int?>
        get() = Pair(replyMessages, nextID)

    // true: contains / false: not contains
    private fun evaluateText(s: String): Boolean {
        return input.contains(s)
    }

    /**
     * Keeps, in input order, each group whose isSubscriptionPaid is true and whose
     * subscriptionRemainSec is above zero, so a paid group with 0 seconds left is dropped.
     */
    fun purchased(list: List<GroupInfo>): List<GroupInfo> {
        val purchasedGroupInfo = ArrayList<GroupInfo>()
        for (groupInfo in list) {
            if (groupInfo.isSubscriptionPaid) {
                if (groupInfo.isSubscriptionFree || groupInfo.isSubscriptionPaid) {
                    if (groupInfo.subscriptionRemainSec > 0) {
                        purchasedGroupInfo.add(groupInfo)
                    }
                }
            }
        }
        return purchasedGroupInfo
    }

    // *: at least one purchased / !*: none purchased / otherwise only the first group ID condition counts, "!" negates it
    private fun evaluateSubscriptionCondition(groupInfoList: List<GroupInfo>): Boolean {
        // "*" is tested before "!*", so a list holding both acts as "*"; in the group-ID case only
        // element 0 is read and later entries are ignored.
        if(subscriptionCondition.contains("*")){
            // at least one purchased
            return purchased(groupInfoList).isNotEmpty()
        }else if(subscriptionCondition.contains("!*")){
            // none purchased
            return purchased(groupInfoList).isEmpty()
        }else if(subscriptionCondition.isNotEmpty()){
            val result = if (subscriptionCondition.isNotEmpty()) {
                val tmpConditionString = subscriptionCondition[0]
                if (tmpConditionString.startsWith("!")) {
                    //not exist
                    val groupID = tmpConditionString.replace("!", "")
                    if (groupInfoList.map { it.groupId }.contains(groupID)) {
                        if (purchased(groupInfoList).map { it.groupId }.contains(groupID)) {
                            false   //not work
                        } else {
                            true    //work
                        }
                    } else {
                        // A group ID absent from the user's list passes the negated condition,
                        // just as it passes the plain one below.
                        true
                    }
                } else {
                    //exist condition
                    val groupID = tmpConditionString
                    if (groupInfoList.map { it.groupId }.contains(groupID)) {
                        // For example, condition "g1" with g1 listed but not purchased yields
                        // false.
                        purchased(groupInfoList).map { it.groupId }.contains(groupID)
                    } else {
                        true
                    }
                }
            } else {
                true    //work
            }
            return result
        }else{
            // An empty condition list matches whatever the subscription state is.
            return true //any w/wo
        }
    }

    /**
     * && short-circuits, so the group checks run only when the text matches.
     */
    fun evaluate(text: String, groups: List<GroupInfo>): Boolean {
        return evaluateText(text) && evaluateSubscriptionCondition(groups)
    }
}
