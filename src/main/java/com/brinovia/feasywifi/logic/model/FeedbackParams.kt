package com.brinovia.feasywifi.logic.model

/**
 * A markdown message as the feedback webhook takes it.
 */
data class FeedbackParams(val markdown: Markdown, val msgtype: String = "markdown") {
    data class Markdown(val content: String)

    /** What the feedback screen sends: the text and its category (NetworkRepository.FEEDBACK_*). */
    data class Params(val content: String, val feedbackType: Int)
}
