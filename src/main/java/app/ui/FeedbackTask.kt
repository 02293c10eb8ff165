/*
 * Posts name, email and feedback, in that order, to the feedback path.
 */
package app.ui

class FeedbackTask : BackendTask("feedback", "name", "email", "feedback")
