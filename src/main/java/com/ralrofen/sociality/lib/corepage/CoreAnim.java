package com.ralrofen.sociality.lib.corepage;

//界面切换动画
public enum CoreAnim {none, present, slide, fade, zoom};
