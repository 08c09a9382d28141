/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.youku.network.request;

class UnusedHolder {
}
