/*
 * Three outcomes for a permission lookup: granted, denied, or not found.
 */
package com.example.yr.YRIMOM.runtimepermissions;

enum Permissions {
  /** @see android.content.pm.PackageManager#PERMISSION_GRANTED */
  GRANTED,
  /** @see android.content.pm.PackageManager#PERMISSION_DENIED */
  DENIED,
  NOT_FOUND
}
