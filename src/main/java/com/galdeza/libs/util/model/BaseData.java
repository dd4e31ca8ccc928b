/*
 * Empty base type that declares no fields or methods.
 */
package com.galdeza.libs.util.model;

public class BaseData {
}
