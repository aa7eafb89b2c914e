package com.obnolio.protocol;

/**
 * 协议标记接口<br>
 */
public interface ProtocolMarker {

}
