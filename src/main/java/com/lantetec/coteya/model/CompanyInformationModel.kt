/*
 * Bodyless class that implements CompanyInformationContract.Model and declares no members of its
 * own.
 */
package com.lantetec.coteya.model

import com.lantetec.coteya.contract.CompanyInformationContract

class CompanyInformationModel : CompanyInformationContract.Model
