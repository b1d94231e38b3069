/*
 * Declares an empty class with no fields or methods.
 */
package com.fenrerel.models.http;

public class ApiManager {

}
