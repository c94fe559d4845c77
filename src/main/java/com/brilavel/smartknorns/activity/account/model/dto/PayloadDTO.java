package com.brilavel.smartknorns.activity.account.model.dto;

/**
 * 请求数据体的基类，每个接口的数据体继承它
 */
public class PayloadDTO {
}
