package com.quariro.photo.Base;

import android.os.Binder;

/**
 * This is the binder returned by onBind; it holds the service that created it.
 */
public class BaseService$MyBinder extends Binder
{
  final BaseService service;

  public BaseService$MyBinder(BaseService service)
  {
    this.service = service;
  }
}
