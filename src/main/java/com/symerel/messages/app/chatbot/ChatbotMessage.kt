/*
 * Holds one chatbot or user message: its order, content type and optional icon, text, file, link
 * and audio length, with isSealed and audioSec mutable.
 */
package com.symerel.messages.app.chatbot

data class ChatbotMessage(
    val order: Int,
    val contentType: ChatBotContentType,
    val iconID: String?,
    val text: String?,
    val fileID: String?,
    val externalLink: String?,
    var isSealed: Boolean,
    var audioSec: Int?
){
    companion object{
        /**
         * Builds a user message with order 0 and no icon, file or link; for USER_QR the given text
         * is replaced by a fixed notice.
         */
        fun createUserInputMessage(type: ChatBotContentType,text: String): ChatbotMessage{
            return ChatbotMessage(0,
                type,
                null,
                if(type == ChatBotContentType.USER_QR){
                    "二次元コードを読み込みました。"
                }else{
                    text
                },
                null,
                null,
                false, null)
        }
    }
}
