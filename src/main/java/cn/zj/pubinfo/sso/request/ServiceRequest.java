/*
 * Empty serializable base type that every request class here extends.
 */
package cn.zj.pubinfo.sso.request;

import java.io.Serializable;

/**
 * 服务请求基类
 */
public class ServiceRequest implements Serializable {
	private static final long serialVersionUID = -8572153927165333353L;
}
