package com.prinorix.network.request.modifier;

import com.prinorix.device.DeviceInfo;

/**
 * Changes a request URL before it is sent.
 */
public interface RequestModifier {

	String modify(String url, DeviceInfo deviceInfo);
}
