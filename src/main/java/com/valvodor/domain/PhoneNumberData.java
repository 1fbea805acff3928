package com.valvodor.domain;

public class PhoneNumberData {
}
