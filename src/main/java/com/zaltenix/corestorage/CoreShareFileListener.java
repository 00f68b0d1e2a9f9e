/*
 * Adds no methods; ConnectDeivce gives it to the client bus handler.
 */
package com.zaltenix.corestorage;

import com.syvovio.alljoyn.simpleclient.Interface_UpdateShareFile;

public interface CoreShareFileListener extends Interface_UpdateShareFile {

}
