package com.dorrolor.ddbb.adapter;

/**
 * Empty class with no members; it extends no adapter.
 */
public class MyFragmentPagerAdapter{
}
