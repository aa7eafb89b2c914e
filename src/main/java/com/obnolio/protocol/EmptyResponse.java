/*
 * Reply type with no fields or body handling of its own beyond what it inherits.
 */
package com.obnolio.protocol;

/**
 * 服务器返回空负载的通用响应类
 * 
 */
public class EmptyResponse extends EmptyPacket {

	private static final long serialVersionUID = -2918582145013439925L;
}
