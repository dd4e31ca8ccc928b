package com.torrevan.framework.http.parser;

/**
 * Turns a response body into an object of the type the callback asks for.
 */
public interface Parser {
    <T> T parserResult(String result, Class<T> targetType) throws Exception;
}
