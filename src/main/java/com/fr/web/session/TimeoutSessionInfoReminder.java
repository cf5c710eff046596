/*
 * Maps a timeout session type to the error tips shown to the user.
 */
package com.fr.web.session;

/**
 * 为了生成不同错误场景的返回提示
 */
public interface TimeoutSessionInfoReminder {

    TimeoutSessionErrorTips getErrorTextByType(TimeoutSessionType sessionType);
}
