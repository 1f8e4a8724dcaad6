/*
 * Abstract serializable base type that every response class here extends.
 */
package cn.zj.pubinfo.sso.response;

import java.io.Serializable;

/**
 * 服务响应基类
 */
abstract public class ServiceResponse implements Serializable {
	private static final long serialVersionUID = 6396297919213057216L;
}
