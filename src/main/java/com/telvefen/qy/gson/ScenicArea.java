/*
 * Declares an empty class whose instances carry no data and no behaviour.
 */
package com.telvefen.qy.gson;

public class ScenicArea {
}
