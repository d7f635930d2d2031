package app.remote

/**
 * Thrown before a call is sent when the stored credentials lack the token or the phone number.
 */
class SessionException : Exception("no required token")
