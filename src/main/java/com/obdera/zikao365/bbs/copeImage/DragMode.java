/*
 * HighlightView keeps one of these in mode; only Grow changes drawing, adding side grips.
 */
package com.obdera.zikao365.bbs.copeImage;

/**
 * 裁切框当前的拖动方式：无、整体移动、拉伸边框
 */
public enum DragMode {
	None, Move, Grow
}
