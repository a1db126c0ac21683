// Stand-in (plain) for CyberLink's SSDP packet; no packet is ever received here.
package org.cybergarage.upnp.ssdp;

public class SSDPPacket {
}
