package com.fenrerel.auto.tools;

/**
 * A handler named by @ApiSuccess: a new instance receives each notification of its api through
 * its @NotificationMethod methods.
 */
public abstract class Command {
}
