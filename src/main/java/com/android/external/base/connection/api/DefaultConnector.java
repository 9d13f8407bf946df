/*
 * An ErrorInfo subtype that adds no members of its own.
 */
package com.android.external.base.connection.api;

import com.android.external.base.address.request.ErrorInfo;

public class DefaultConnector extends ErrorInfo {

}
