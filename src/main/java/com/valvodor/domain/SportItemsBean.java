package com.valvodor.domain;

public class SportItemsBean {
}
