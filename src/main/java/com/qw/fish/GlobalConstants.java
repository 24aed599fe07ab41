package com.qw.fish;

public class GlobalConstants {
}
