/*
 * Payload type that adds no fields of its own to PayloadDTO.
 */
package com.brilavel.smartknorns.activity.account.model.dto;

public class PayloadCheckUserName extends PayloadDTO {
}
