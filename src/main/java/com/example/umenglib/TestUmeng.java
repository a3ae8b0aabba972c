/*
 * Empty placeholder class with no members or behavior.
 */
package com.example.umenglib;

public class TestUmeng {
}
