package com.dorrorix.simpleradio.domain.db;

/**
 * Posted on the EventBus after a favorite flag changes, so every list redraws its hearts.
 */
public class FavoriteChangedEvent {
}
