/* Stand-in for React Native's modules.core.DeviceEventManagerModule (no JS engine here): its
 * RCTDeviceEventEmitter JS module, implemented by a recorder that keeps every emitted event in
 * EVENTS (for a test or an example to read) and prints it to System.out. */
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DeviceEventManagerModule {
  private DeviceEventManagerModule() {
  }

  public interface RCTDeviceEventEmitter extends JavaScriptModule {
    void emit(String eventName, Object data);
  }

  /** One emitted event: its name and its payload (usually a WritableMap). */
  public static final class EmittedEvent {
    public final String name;
    public final Object data;

    EmittedEvent(String name, Object data) {
      this.name = name;
      this.data = data;
    }

    @Override
    public String toString() {
      return name + " " + data;
    }
  }

  /** Every event emitted so far, oldest first; clear() it between runs. */
  public static final List<EmittedEvent> EVENTS = new CopyOnWriteArrayList<EmittedEvent>();

  /** The emitter that ReactContext.getJSModule hands out. */
  public static final RCTDeviceEventEmitter EMITTER = new RCTDeviceEventEmitter() {
    @Override
    public void emit(String eventName, Object data) {
      EmittedEvent event = new EmittedEvent(eventName, data);
      EVENTS.add(event);
      System.out.println("RCTDeviceEventEmitter.emit " + event);
    }
  };
}
