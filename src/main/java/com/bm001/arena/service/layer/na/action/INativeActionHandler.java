package com.bm001.arena.service.layer.na.action;

/**
 * 处理原生动作的服务
 */
public interface INativeActionHandler {
}
