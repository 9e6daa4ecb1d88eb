/*
 * On context refresh, passes each connection info from the configured source to the connection
 * provider factory, one call per info in list order.
 */
package com.evtetec.datasource.init;

import com.evtetec.datasource.config.DatabaseConnectionInfo;
import com.evtetec.db.xconnection.provider.ConnectionProviderFactory;

import java.util.List;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

/**
 * SaasDataSource Creator Processor.
 * 
 */
public class SaasDataSourceProcessor implements ApplicationListener<ContextRefreshedEvent>{

	private SaasConfigurationInfo saasinfo;
	
	public void setSaasinfo(SaasConfigurationInfo saasinfo) {
		this.saasinfo = saasinfo;
	}

	public void onApplicationEvent(ContextRefreshedEvent event) {
		// Only the root context is handled, because a child context's refresh event also reaches
		// this listener and would repeat the work.
		if (event.getApplicationContext().getParent() == null) { 
			List<DatabaseConnectionInfo> saasinfos = saasinfo.getDatabaseConnectionInfo();
			// A null or empty list leaves the factory untouched.
			if (saasinfos == null || saasinfos.isEmpty()) {
				return;
			} 
			for(DatabaseConnectionInfo info:saasinfos){
				ConnectionProviderFactory.getInstance().setDatabaseConnectionInfo( info );
			}
		}
	}
}
