/*
 * Request verbs; HttpRequest passes the constant's name as the HTTP method string.
 */
package app.net.http;

enum HttpMethod {
    GET,
    POST,
    PUT
}
