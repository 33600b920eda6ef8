package com.rallalio.videomaterail.bean;

/** Posted on EventBus when the collected videos change. */
public class CollectEvent {
}
