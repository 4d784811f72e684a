/*
 * Bodyless class that implements WarZoneContract.Model and declares no members of its own.
 */
package com.lantetec.coteya.model

import com.lantetec.coteya.contract.WarZoneContract

class WarZoneModel : WarZoneContract.Model
