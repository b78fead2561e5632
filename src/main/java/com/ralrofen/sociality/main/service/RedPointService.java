package com.ralrofen.sociality.main.service;

public interface RedPointService {

     void register();

     void refreshRedPoint();

     void unregister();
}
