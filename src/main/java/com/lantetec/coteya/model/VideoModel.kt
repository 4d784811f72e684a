/*
 * Bodyless class that implements VideoContract.Model and declares no members of its own.
 */
package com.lantetec.coteya.model

import com.lantetec.coteya.contract.VideoContract

class VideoModel : VideoContract.Model
