package com.bridetra.platform.single.data;

/**
 * The payment details of an order record.
 */
public class PayInfo
{
}
