package sms

/**
 * Purpose of an SMS code: the app asks for codes only to log in (also with a new number).
 */
enum class SmsType {
    LOGIN,
}
