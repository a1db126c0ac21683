// Stand-in (plain) for CyberLink's XML node, the type of a service description.
package org.cybergarage.xml;

public class Node {
}
