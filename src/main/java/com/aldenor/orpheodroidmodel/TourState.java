package com.aldenor.orpheodroidmodel;

/**
 * The states a tour can be in on this device.
 */
public enum TourState {
    NOT_DOWNLOADED, DOWNLOADING, DOWNLOADED, NEED_UPDATE
}
