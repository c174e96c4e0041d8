package com.rallerex.module.entity;

/**
 * The violation query result as a whole; QueryRecordActivity only declares a field of it.
 */
public class ViolatedInfo {
}
