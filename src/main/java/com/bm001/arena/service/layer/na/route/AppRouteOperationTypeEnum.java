/*
 * Route request kinds passed to routeSkip in AppRouteService and MessageService.
 */
package com.bm001.arena.service.layer.na.route;

public enum AppRouteOperationTypeEnum {
    PUSH_MESSAGE
}
