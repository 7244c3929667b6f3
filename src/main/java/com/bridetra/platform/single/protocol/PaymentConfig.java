package com.bridetra.platform.single.protocol;

/**
 * 支付配置；其类名用作支付日志的标签
 */
public class PaymentConfig {
}
