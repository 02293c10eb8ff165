/*
 * Reports a failure as where and message, posted to the error path.
 */
package app.ui

class ErrorReportTask : BackendTask("error", "where", "message")
