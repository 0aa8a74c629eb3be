package com.example.yr.YRIMOM.demo;

/**
 * 进程2中的服务: the same keep-alive service as Service1, for the second daemon process; the
 * daemon configuration pairs it with Receiver2.
 */
public class Service2 extends Service1 {
}
