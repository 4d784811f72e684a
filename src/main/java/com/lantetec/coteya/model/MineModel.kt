/*
 * Bodyless class that implements MineContract.Model and declares no members of its own.
 */
package com.lantetec.coteya.model

import com.lantetec.coteya.contract.MineContract

class MineModel : MineContract.Model
