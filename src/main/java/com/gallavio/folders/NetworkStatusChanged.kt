/*
 * Intent reporting whether the network is now connected or not.
 */
package com.gallavio.folders

class NetworkStatusChanged(val isConnected: Boolean): FolderIntent()
