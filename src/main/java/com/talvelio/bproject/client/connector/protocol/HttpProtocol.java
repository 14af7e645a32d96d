/*
 * An empty base class extended by the static request builders; it adds nothing.
 */
package com.talvelio.bproject.client.connector.protocol;

public class HttpProtocol {

}
