/*
 * Application subclass that takes all its behaviour unchanged from com.wdxiaomi.GameApplication.
 */
package com.teltatro.yaseshenjian;

public class GameApplication extends com.wdxiaomi.GameApplication {
}
