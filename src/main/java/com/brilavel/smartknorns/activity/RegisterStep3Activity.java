package com.brilavel.smartknorns.activity;

/**
 * Registration with an e-mail address: the code went by mail; the rest as RegisterStep2Activity.
 */
public class RegisterStep3Activity extends RegisterStep2Activity {
}
