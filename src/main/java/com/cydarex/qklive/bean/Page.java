package com.cydarex.qklive.bean;

import java.util.List;

import lombok.Data;

/**
 * One page of a list: its rows, its number (from 1) and how many pages there are.
 */
@Data
public class Page<T> {
    private List<T> data;
    private int pageIndex;
    private int pageTotal;
}
